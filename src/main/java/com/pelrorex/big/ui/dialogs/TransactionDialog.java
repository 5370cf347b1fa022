/*
 * Builds a full-screen transaction history. It has a top bar with a back button, a title and two
 * wallet displays, and three tab buttons (cash, diamonds, coins), each paired with a
 * TransactionPage in a TabContainer. The fields topBar, tabContainer and userProfile are shared
 * with many anonymous callbacks, which copy wallet amounts from userProfile and call updatePage on
 * every page when balances change or a tab is selected. Tapping the coin wallet fetches purchase
 * packs and opens a PurchaseDialog; tapping the money wallet runs showRedeemDialog. Both network
 * flows show a loader that every callback hides, and a status 407 error can open a
 * MaintenanceDialog whose closing exits the app.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.JsonReader;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.PurchaseDTO;
import com.pelrorex.big.network.responses.RedeemConfigDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.tab.TabContainer;
import com.pelrorex.big.ui.widgets.transaction.TransactionButton;
import com.pelrorex.big.ui.widgets.transaction.TransactionDetailCard;
import com.pelrorex.big.ui.widgets.transaction.TransactionPage;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class TransactionDialog extends UIDialog {

    /**
     * These are type keys; each one is given both to its tab button and to the page added with
     * that button.
     */
    public static final String TYPE_CASH = "CASH";
    public static final String TYPE_CHIPS = "CHIPS";
    public static final String TYPE_DIAMOND = "DIAMOND";

    /**
     * Assigned in buildUI; refreshPage and the purchase callback read it to reach every page.
     */
    private TabContainer<TransactionPage> tabContainer;
    public static final String TYPE_ALL = "ALL";

    /**
     * Callbacks read it through TransactionDialog.this to set the wallet amounts.
     */
    TopBar topBar;

    private UserProfile userProfile;

    public TransactionDialog(UIScreen screen) {
        super(screen);
        setName("TransactionDialog");
        // Set before buildUI, which reads both balances for the wallets.
        userProfile = UserProfile.getInstance();
        buildUI();
    }

    @Override
    public void buildUI() {
        UIAssets uiAssets = UIAssets.getInstance();

        // Background
        setBackground(uiAssets.pixel.tint(Color.valueOf("f5f5f5")));

        // Header background
        TextureRegion headerBackground = uiAssets.findRegion("bg_bar_top");
        float headerHeight = DrawableUtils.getHeight(headerBackground, width);
        Image headerBg = new Image(headerBackground);
        headerBg.setSize(width, headerHeight);
        // The scene2d y axis grows upward, so this puts the header at the top edge: in a 1920-high
        // dialog, a 180-high header sits at y = 1740.
        headerBg.setPosition(0, height - headerHeight);
        addActor(headerBg);

        // Top bar
        Table content = new Table();
        // Rows stack from the top, so the top bar comes first and the tab area below it takes the
        // remaining space through expand and fill.
        content.top();
        content.setSize(width, height);

        // Top header... Back / title / Money / Coin and all that
        topBar = new TopBar(screen);
        topBar.addBackButton(new TopBar.Listener() {
            @Override
            public void onClicked() {
                // Back only hides this dialog; no screen change happens here.
                hide();
            }
        })
                .addTitle(getLocalizedString("transaction_HBM", "Transactions"))
                .addSpace()
                .addCoinWallet(userProfile.getPlayingBalance(), new TopBar.Listener() {
                    @Override
                    public void onClicked() {
                        // The loader stays up until one of the four callbacks hides it.
                        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_PCS","Getting Packs"));
                        processDialog.show();

                        APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
                            @Override
                            public void onSuccess(PurchaseDTO purchaseResponse) {
                                processDialog.hide();
                                // The override refreshes the screen balance, both wallets from
                                // userProfile, and every page (not only the selected one) after a
                                // purchase.
                                PurchaseDialog purchaseDialog = new PurchaseDialog(screen, purchaseResponse) {
                                    @Override
                                    public void updateBalance() {
                                        screen.updateBalance();
                                        TransactionDialog.this.topBar.getCoinWallet().setAmount(TransactionDialog.this.userProfile.getPlayingBalance());
                                        TransactionDialog.this.topBar.getMoneyWallet().setAmount(TransactionDialog.this.userProfile.getRedeemableBalance());
                                        for (final TransactionPage page: TransactionDialog.this.tabContainer.getPages()) {
                                            page.updatePage();
                                        }
                                    }
                                };
                                purchaseDialog.show();
                            }

                            @Override
                            public void onError(Response response) {
                                super.onError(response);
                                processDialog.hide();
                                // Only status 407 shows anything beyond hiding the loader. The
                                // body is uncompressed, parsed as JSON, turned back into a string
                                // and split on "@", and the first two pieces go to
                                // MaintenanceDialog. An empty uncompressed result skips the
                                // dialog.
                                if (response.getStatus() == 407) {
                                    String encryptedResponse = (response.getResponse());
                                    String maintenanceMessageData = GameUtils.uncompress(encryptedResponse);
                                    if (!maintenanceMessageData.isEmpty()) {
                                        String[] res_data = new JsonReader().parse(maintenanceMessageData).toString().split("@");
                                        MaintenanceDialog activationDialog = new MaintenanceDialog(screen,  res_data[0], res_data[1]) {
                                            @Override
                                            public void onCloseAndOkayClick() {
                                                super.onCloseAndOkayClick();
                                                // The exit is posted, so it runs on the next frame,
                                                // after the dialog's own close handling returns.
                                                Gdx.app.postRunnable(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Gdx.app.exit();
                                                    }
                                                });
                                            }
                                        };
                                        activationDialog.show();
                                    }
                                }
                            }

                            @Override
                            public void onError(int statusCode, String message) {
                                // Status-code errors and failures only hide the loader and show
                                // the message as a short toast.
                                processDialog.hide();
                                controller.platformController.showShortToast(message);
                            }

                            @Override
                            public void onFail(String message) {
                                processDialog.hide();
                                controller.platformController.showShortToast(message);
                            }
                        });
                    }
                })
                .addMoneyWallet(userProfile.getRedeemableBalance(), new TopBar.Listener() {
                    @Override
                    public void onClicked() {
                        showRedeemDialog();
                    }
                });

        // Add headerContent to content.
        content.add(topBar)
                .width(width)
                .height(topBar.getHeight());

        // Ends the top-bar row so the tab area starts a new one.
        content.row();

        // Tab buttons and panels are added here
        Table tabsLayout = new Table();
        // Two corners are rounded by 27 × density and the other two stay square.
        tabsLayout.setBackground(new BoxDrawable().radius(27 * screen.density, 27 * screen.density, 0, 0).fillSolid(Color.valueOf("#FCF3DA")));
        tabsLayout.padTop(sidePad);
        content.add(tabsLayout)
                .expand()
                .fill()
                .padLeft(contentPad)
                .padRight(contentPad);


        // Add tab buttons to tabsLayout
        HorizontalGroup tabButtonsLayout = new HorizontalGroup();
        tabButtonsLayout.space(contentPad);
        tabButtonsLayout.padBottom(sidePad);
        tabButtonsLayout.padTop(sidePad / 7f);
        tabButtonsLayout.expand().fill();

        ScrollPane scrollPane = new ScrollPane(tabButtonsLayout);
        // Scrolling is horizontal only, so a row of tab buttons wider than the area can slide
        // sideways.
        scrollPane.setScrollingDisabled(false, true);

        // Styles
        TransactionButton.TransactionButtonStyle transactionButtonStyle = new TransactionButton.TransactionButtonStyle();

        // Events
        final TransactionButton diamondTxButton = new TransactionButton(TYPE_DIAMOND,
                getLocalizedString("diamonds_TS", "Diamonds"),
                uiAssets.findRegion("btn_txn_diamond"),
                transactionButtonStyle) {
            // When a button becomes selected, it refreshes all pages through refreshPage;
            // deselection refreshes nothing.
            @Override
            public void onSelectionChanged(boolean selected) {
                super.onSelectionChanged(selected);
                refreshPage(selected);
            }
        };

        final TransactionButton chipTxButton = new TransactionButton(TYPE_CHIPS,
                getLocalizedString("coins_TS", "Coins"),
                uiAssets.findRegion("btn_txn_coin"),
                transactionButtonStyle) {
            @Override
            public void onSelectionChanged(boolean selected) {
                super.onSelectionChanged(selected);
                refreshPage(selected);

            }
        };

        final TransactionButton cashTxButton = new TransactionButton(TYPE_CASH,
                getLocalizedString("cash_TS", "Money"),
                uiAssets.findRegion("btn_txn_money_" + Constants.CURRENCY_SYMBOL),
                transactionButtonStyle) {
            @Override
            public void onSelectionChanged(boolean selected) {
                super.onSelectionChanged(selected);
                refreshPage(selected);
            }
        };

        // Insertion order sets the left-to-right order: cash, diamonds, coins.
        tabButtonsLayout
                .addActor(cashTxButton);

        tabButtonsLayout
                .addActor(diamondTxButton);
        tabButtonsLayout
                .addActor(chipTxButton);
        // Packed so its height is known for the scroll pane's row.
        tabButtonsLayout.pack();

        // The row height is fixed to the packed buttons' height, and fillX lets the pane span the
        // tab area's width.
        tabsLayout
                .add(scrollPane)
                .height(tabButtonsLayout.getHeight())
                .expandX()
                .fillX()
                .padTop(sidePad / 5f)
                .padLeft(sidePad);

        tabsLayout.row();

        // Tab container where all the pages are added.
        tabContainer = new TabContainer<TransactionPage>();

        tabsLayout.add(tabContainer)
                .expand()
                .fill()
                .padTop(sidePad / 2f)
                .padLeft(sidePad)
                .padRight(sidePad);

        // Adding pages to the container
        addTabToContainer(cashTxButton, TYPE_CASH);
        addTabToContainer(diamondTxButton, TYPE_DIAMOND);
        addTabToContainer(chipTxButton, TYPE_CHIPS);

        // Added after the header image, so the top bar draws over it.
        addActor(content);
    }

    /**
     * Each page gets its own style. When a page reports a balance change, the override copies both
     * balances from userProfile into the wallets.
     */
    private void addTabToContainer(TransactionButton button, String type) {
        TransactionDetailCard.TransactionDetailCardStyle style = new TransactionDetailCard.TransactionDetailCardStyle(screen);
        tabContainer.addTab(button, new TransactionPage(screen, type, style) {
            @Override
            public void updateTransactionDialogBalance() {
                super.updateTransactionDialogBalance();
                TransactionDialog.this.topBar.getCoinWallet().setAmount(TransactionDialog.this.userProfile.getPlayingBalance());
                TransactionDialog.this.topBar.getMoneyWallet().setAmount(TransactionDialog.this.userProfile.getRedeemableBalance());
            }
        });
    }

    /**
     * Selecting any tab, say Coins, calls updatePage on all three pages, not only on the Coins
     * page.
     */
    private void refreshPage(boolean selected) {
        if (selected) {
            for (final TransactionPage page: tabContainer.getPages()) {
                page.updatePage();
            }
        }
    }

    /**
     * Without a network connection it shows a toast and returns before any loader or request.
     */
    public void showRedeemDialog() {
        if (!screen.platformController.isNetworkConnected()) {
            screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
            return;
        }
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("loading_TM", "Loading"));
        processDialog.show();

        APIController.instance(controller).redeemConfigApi(new ApiListener<RedeemConfigDTO>() {
            @Override
            public void onSuccess(RedeemConfigDTO response) {
                // On success, this dialog and the loader are hidden first. RedeemDialog opens only
                // if at least one redeem option is supported; otherwise a toast says the feature
                // is unavailable.
                TransactionDialog.this.hide();
                processDialog.hide();
                if (response.getSupportedRedeemOptionsArrayList().size() > 0) {
                    RedeemDialog redeemDialog = new RedeemDialog(screen, response);
                    redeemDialog.show();
                } else {
                    controller.platformController.showShortToast(getLocalizedString("featureNotAvailable_TM", "Feature not available."));
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                // This error path, like onFail, hides the loader and shows the message as a toast.
                processDialog.hide();
                controller.platformController.showShortToast(message);
            }

            // Same 407 handling as the purchase-pack request: uncompress, parse, split on "@",
            // show MaintenanceDialog, and exit after it closes.
            @Override
            public void onError(Response error) {
                super.onError(error);
                processDialog.hide();
                if (error.getStatus() == 407) {
                    String encryptedResponse = (error.getResponse());
                    String maintenanceMessageData = GameUtils.uncompress(encryptedResponse);
                    if (!maintenanceMessageData.isEmpty()) {
                        String[] res_data = new JsonReader().parse(maintenanceMessageData).toString().split("@");
                        MaintenanceDialog activationDialog = new MaintenanceDialog(screen,  res_data[0], res_data[1]) {
                            @Override
                            public void onCloseAndOkayClick() {
                                super.onCloseAndOkayClick();
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        Gdx.app.exit();
                                    }
                                });
                            }
                        };
                        activationDialog.show();
                    }
                }
            }

            @Override
            public void onFail(String message) {
                processDialog.hide();
                controller.platformController.showShortToast(message);
            }
        });
    }
}
