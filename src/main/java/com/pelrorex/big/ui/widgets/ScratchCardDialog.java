/*
 * Shows a scratch-off ticket centred over a dimmed full-screen backdrop, and claims that ticket on
 * the server once more than 5 percent of the card is scratched. The prize ticket sits under a
 * ScratchCard in a Stack, and the backdrop fades in. A successful claim plays confetti, and 2.5 s
 * later the dialog closes and calls refreshPage. The same claim response also feeds
 * updateLotteryBalance, and a second request fetches the claimed-ticket count for
 * updateBadgeCount. Those three hooks are empty here for subclasses to fill, and isCalled makes
 * sure the claim is sent at most once per dialog.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.models.ClaimedTicketDetails;
import com.pelrorex.big.models.LotteryBalanceDetail;
import com.pelrorex.big.models.TicketDetails;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.LotteryBalanceDTO;
import com.pelrorex.big.ui.dialogs.MaintenanceDialog;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.tickets.BetterLuckNextTimeTicket;
import com.pelrorex.big.ui.widgets.tickets.ClaimedLotteryTicket;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public abstract class ScratchCardDialog extends UIDialog {

    /**
     * ticketDetails must be assigned before buildUI runs, because buildUI reads it to pick the
     * ticket widget and to build the claim request later.
     */
    public ScratchCardDialog(UIScreen screen, TicketDetails ticketDetails) {
        super(screen);
        this.ticketDetails = ticketDetails;
        buildUI();
    }

    int []iDs = {1,2,3};
    @Override
    public void buildUI() {
        // The dialog's own background is cleared; the dim comes only from mainTable's translucent
        // fill below.
        setBackground((Drawable) null);

        Texture scratchTexture;
        // Only the "pt" language gets the "_pr" overlay texture; every other language uses the
        // default one.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
             scratchTexture = UIAssets.getInstance().findTexture("lottery_scratch_here_pr");
        } else {
             scratchTexture = UIAssets.getInstance().findTexture("lottery_scratch_here");
        }
        scratchCard = new ScratchCard(scratchTexture) {
            @Override
            public void onRevealPercentChanged(float totalPercent) {
                // Claim once as soon as a small part of the card is scratched
                if (totalPercent > 5 && !isCalled) {
                    // The flag is set before revealing and posting, so any later percent change
                    // skips this block and the claim is not sent twice.
                    isCalled = true;
                    setScratchEnable(false);
                    revealAll();
                    postScratchCard();
                }

            }
        };

        // With no ticket the dialog switches to the home screen and stops building, so no stack or
        // backdrop is added.
        if (ticketDetails == null) {
            controller.setScreen(new HomeScreen(controller,false));
            return;
        }

        ClaimedTicketDetails details = new ClaimedTicketDetails();
        details.setClaimed(ticketDetails.isClaimed());
        details.setLotteryTime(ticketDetails.getCreateTime());
        details.setPrizeType(ticketDetails.getPrizeType());
        details.setPrizeValue(ticketDetails.getPrizeValue());


        Table ticketTable = new Table();
        ticketTable.setSize(width / 2, width / 2);

        // Prize type "2" shows the no-win ticket; any other type, including an unknown one, shows
        // a claimed-prize ticket.
        if (details.getPrizeType().equals("2")) {
            BetterLuckNextTimeTicket ticket = new BetterLuckNextTimeTicket(screen, details);
            ticket.setSize(width / 2, width / 2);
            ticketTable.add(ticket).width(width / 2).height(width / 2).expand().fill();
        } else {
            ClaimedLotteryTicket ticket = new ClaimedLotteryTicket(true, screen, details);
            ticket.setSize(width / 2, width / 2);
            ticketTable.add(ticket).width(width / 2).height(width / 2).expand().fill();
        }

        // pack() resizes the table to its preferred size, so the half-width square is set again
        // right after it.
        ticketTable.pack();
        ticketTable.setSize(width / 2, width / 2);

        scratchCard.setSize(width / 2, width / 2);

        // A Stack draws its children in the order added, so the scratch card covers the ticket
        // until it is revealed.
        Stack ticketsStack = new Stack();
        ticketsStack.add(ticketTable);
        ticketsStack.add(scratchCard);
        ticketsStack.setSize(width / 2, width / 2);

        // The backdrop fills the whole dialog at 70 percent black and is touchable so it catches
        // taps; it starts fully transparent and fades to opaque over 0.7 s.
        final Table mainTable = new Table();
        mainTable.setTouchable(Touchable.enabled);
        mainTable.getColor().a = 0;
        mainTable.setBackground(new BoxDrawable().fillSolid(new Color(0, 0, 0, 0.70f)));
        mainTable.setSize(width, height);
        mainTable.add(ticketsStack).center();
        addActor(mainTable);
        mainTable.addAction(Actions.alpha(1, 0.7f, Interpolation.smooth));

    }

    TicketDetails ticketDetails;
    ScratchCard scratchCard;

    /**
     * Min and max start are equal, so every particle leaves from one point and spreads over a full
     * 360 degree cone for 0.4 s while gravity pulls it down; the widget is 70 percent of the
     * dialog width, placed at 25 percent across and 60 percent up.
     */
    void fireConfetti() {
        Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
        config.minStart.set(0.5f, 0.5f);
        config.maxStart.set(0.5f, 0.5f);
        config.angle = 0;
        config.cone = 360;
        config.gravity.set(0, -2);
        config.particleMinVelocity = 2f;
        config.particleMaxVelocity = 3f;
        config.emitDuration = 0.4f;
        config.particleMinWidth = 0.07f;
        config.particleMaxWidth = 0.12f;
        config.particleMinHeight = 0.03f;
        config.particleMaxHeight = 0.17f;
        config.emitCount = 3;

        ConfettiWidget confetti = new ConfettiWidget(config, width * 0.7f);
        confetti.setWidth(width * 0.7f);
        confetti.setPosition(width * 0.25f, height * 0.6f);
        confetti.setTransform(true);

        addActor(confetti);


    }

    boolean isCalled;
    /**
     * The response is null when the claim failed: no confetti plays, but the dialog still closes.
     * The delay is queued on the screen's stage, and after 2.5 s it hides the dialog and passes
     * the response to refreshPage.
     */
    void runConfetti(final String response) {
        if (response != null) {
            fireConfetti();
        }
        screen.stage.addAction(Actions.delay(2.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                // The scratch card is removed and disposed here, so nothing may touch scratchCard
                // after this runnable runs.
                hide();
                scratchCard.remove();
                scratchCard.dispose();
                refreshPage(response);
            }
        })));

    }

    /**
     * Empty hook a subclass can override to show the claimed-ticket count.
     */
    public void updateBadgeCount(int count) {

    }

    /**
     * Empty hook called 2.5 s after a claim, with the claim response or null if the claim failed.
     */
    public void refreshPage(String s) {

    }

    /**
     * Sends the claim with a loading dialog up; either error path hides the loader and calls
     * runConfetti(null), so the dialog still closes without confetti.
     */
    private void postScratchCard() {
        scratchCard.setScratchEnable(false);
        // The request body is a JSON array holding just this ticket's id.
        JsonValue requestJsonObject = new JsonValue(JsonValue.ValueType.array);
        requestJsonObject.addChild(new JsonValue(ticketDetails.getId()));

        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("loading_TM", "Loading"));
        processDialog.show();

        APIController.instance(controller).claimNow(requestJsonObject, new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                // Confetti and the 2.5 s close timer start before the count request, so the dialog
                // closes whether or not that request ends.
                runConfetti(response);

                APIController.instance(controller).getLotteryClaimedTicketCount(new ApiListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // The loading dialog stays up until the count request finishes, not only
                        // the claim.
                        processDialog.hide();
                        // TotalTicketCount is stored in preferences first and then passed to the
                        // badge hook.
                        int count = new JsonReader().parse(response).getInt("TotalTicketCount");
                        GamePreferences.getInstance().setMyLotteryCount(count);
                        updateBadgeCount(count);

                        GamePreferences.getInstance().setHasShownLotteryTutorial(true);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // Status 407 raises no toast here; the Response overload below handles 407
                        // with a maintenance dialog.
                        if (errorCode != 407) {
                            platformController.showShortToast(errorMessage);
                        }
                        processDialog.hide();
                    }

                    @Override
                    public void onError(Response errorResponse) {
                        super.onError(errorResponse);
                        processDialog.hide();
                        if (errorResponse.getStatus() == 407) {
                            // The body is uncompressed, parsed as JSON and turned back into text,
                            // then split on "@"; the text needs at least one "@" so that both
                            // res[0] and res[1] exist.
                            final String uncompressResponse = GameUtils.uncompress(errorResponse.getResponse());
                            if (!uncompressResponse.isEmpty()) {
                                JsonReader jsonReader = new JsonReader();
                                JsonValue response = jsonReader.parse(uncompressResponse);
                                String data = response.toString();
                                String[] res = data.split("@");

                                MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, res[0], res[1]) {
                                    @Override
                                    public void onCloseAndOkayClick() {
                                        super.onCloseAndOkayClick();
                                        // Exit is posted to run on a later frame, after the
                                        // maintenance dialog's own close handling has finished.
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                Gdx.app.exit();
                                            }
                                        });
                                    }
                                };
                                maintenanceDialog.show();
                            }
                        }

                    }

                    @Override
                    public void onFail(String errorMessage) {
                        processDialog.hide();
                    }
                });

                // Each balance stays 0 when no detail of its prize type is in the response.
                float redeemableBalance = 0, earningBalance = 0, cashBalance = 0, carryForwardBalance = 0;
                int couponBalance = 0;

                LotteryBalanceDTO lotteryBalanceDTO = new LotteryBalanceDTO(response);

                // The wallet balances are overwritten on each pass, so the last detail's wallet
                // wins; likewise a later detail of the same prize type replaces an earlier one,
                // and types other than "0", "1" and "3" are ignored.
                for (LotteryBalanceDetail detail : lotteryBalanceDTO.getDetails()) {
                    redeemableBalance = detail.getUserWalletDTO().getRedeemableBalance();
                    earningBalance = detail.getUserWalletDTO().getEarningBalance();

                    if (detail.getPrizeType().equalsIgnoreCase("0")) {
                        cashBalance = detail.getAmount();
                    } else if (detail.getPrizeType().equalsIgnoreCase("1")) {
                        // The int cast drops the fraction before the value is stored as a float,
                        // for example 12.7 becomes 12.0.
                        carryForwardBalance = (int) detail.getAmount();
                    } else if (detail.getPrizeType().equalsIgnoreCase("3")) {
                        couponBalance = (int) detail.getAmount();
                    }
                }

                updateLotteryBalance(cashBalance, carryForwardBalance, redeemableBalance, earningBalance, couponBalance);

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                processDialog.hide();
                runConfetti(null);
            }

            @Override
            public void onFail(String errorMessage) {
                processDialog.hide();
                runConfetti(null);
            }
        });
    }

    public void updateLotteryBalance(float playerCash_balance, float playerPoints_balance, float redeemable_balance, float earning_balance, int couponBalance) {

    }
}
